/*
 * Supplies the view wiring for the IP settings step. onCreate installs its own notifier while
 * loadStrings registers the fragment and fetches the settings. After the view is created, the
 * notifier calls onViewChanged, which looks up the views, attaches the two button handlers and
 * runs setupRadioGroup. onDestroyView drops every view reference.
 */
package app.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.devices.ConfigStoreFactory;

public final class IpConfigFragment extends IpConfigBaseFragment implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> objectCache = new HashMap<>();

  private View rootView;

  /**
   * Registration goes to whichever notifier is current, which is why onCreate swaps viewBinder in
   * first. setupModel comes from ConfigStoreFactory for the host activity, so getActivity() must
   * be non-null here.
   */
  private void loadStrings(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);

    setupModel = ConfigStoreFactory.getInstance(this.getActivity());
  }

  /**
   * A view missing from the layout stays null. The two buttons are guarded, but setupRadioGroup
   * uses the radio group and the static layout directly.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    leftButton = hasViews.<LinearLayout>internalFindViewById(R.id.setup_step_ctrl_panel_left_button);
    rightButton = hasViews.<LinearLayout>internalFindViewById(R.id.setup_step_ctrl_panel_right_button);
    ipRadioGroup = hasViews.<RadioGroup>internalFindViewById(R.id.setup_ipconfig_ip_radiogroup);
    staticIpLayout = hasViews.<LinearLayout>internalFindViewById(R.id.setup_input_ip_layout);
    ipAddressInput = hasViews.<EditText>internalFindViewById(R.id.setup_ipconfig_ip_edt);
    subnetMaskInput = hasViews.<EditText>internalFindViewById(R.id.setup_ipconfig_submask_edt);
    gatewayInput = hasViews.<EditText>internalFindViewById(R.id.setup_ipconfig_gateway_edt);

    if (leftButton != null) {
      leftButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          navigateToSummary();
        }
      });
    }
    if (rightButton != null) {
      rightButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onSaveClicked();
        }
      });
    }
    this.setupRadioGroup();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  /**
   * The previous notifier is restored after super.onCreate, so registrations made elsewhere are
   * not routed to this fragment's viewBinder.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewBinder);
    this.loadStrings(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = super.onCreateView(inflater, container, savedInstanceState);
    if (result == null) {
      rootView = inflater.inflate(R.layout.ds_fragment_scope_ipconfig, container, false);
      return this.rootView;
    } else {
      rootView = result;
      return result;
    }
  }

  /**
   * Clearing the fields stops the fragment from holding views that are gone; onViewChanged assigns
   * them again when a new view is created.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    leftButton = null;
    rightButton = null;
    ipRadioGroup = null;
    staticIpLayout = null;
    ipAddressInput = null;
    subnetMaskInput = null;
    gatewayInput = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.notifyViewChanged(this);
  }
}
