/*
 * Binds ScopeStatusFragment to its texts, presenter, settings and layout. With viewBinder current,
 * onCreate loads these through loadStrings. Once the view is created, onViewChanged connects the
 * yes button to retryConnection and the back button to navigateBack. Reading the device ID and
 * moving to ReplaceSkyFragment are inherited.
 */
package app.devicesetup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.wifisetup.DelayedWifiSetup;
import app.devices.ConfigStoreFactory;

public final class ScopeSearchFragment extends ScopeStatusFragment implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> objectCache = new HashMap<>();

  private View rootView;

  /**
   * Needs an attached activity. All six texts are set here because the inherited event handlers
   * display them.
   */
  private void loadStrings(Bundle savedInstanceState) {
    Resources resources = this.getActivity().getResources();

    OnViewChangedNotifier.registerOnViewChangedListener(this);

    searchingText = resources.getString(R.string.device_setup_searching);

    connectingText = resources.getString(R.string.device_setup_connecting);

    notFoundText = resources.getString(R.string.device_setup_device_not_found);

    connectFailText = resources.getString(R.string.device_setup_connect_fail);

    scope4gErrorText = resources.getString(R.string.device_setup_scope_get4g_error);

    readDeviceIdErrorText = resources.getString(R.string.device_setup_scope_read_deviceid_error);

    devicePresenter = DelayedWifiSetup.create(this.getActivity(), this);
    setupModel = ConfigStoreFactory.getInstance(this.getActivity());
  }

  /**
   * Buttons missing from the layout are skipped, and neither view is kept in a field.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    View yesBtn = hasViews.internalFindViewById(R.id.yes_btn);
    View backButton = hasViews.internalFindViewById(R.id.titleBarBack);
    if (yesBtn != null) {
      yesBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          retryConnection();
        }
      });
    }
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          navigateBack();
        }
      });
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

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
      rootView = inflater.inflate(R.layout.ds_fragment_scope_replace_sky, container, false);
      return this.rootView;
    } else {
      rootView = result;
      return result;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.notifyViewChanged(this);
  }
}
