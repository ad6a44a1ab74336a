/*
 * Gives ScopeNetworkFragment its messages, presenter, settings and layout. onCreate loads them
 * with viewBinder as the current notifier. When the view is created, onViewChanged attaches the
 * yes button to retryConnection and the title-bar back button to navigateBack. The search, connect
 * and network-type handling are inherited.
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

public final class ScopeHardResetFragment extends ScopeNetworkFragment implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> objectCache = new HashMap<>();

  private View rootView;

  /**
   * Field names and resource names do not line up. For example, cancelMessage receives the
   * connecting text, which ScopeNetworkFragment shows on action 5.
   */
  private void loadStrings(Bundle savedInstanceState) {
    Resources resources = this.getActivity().getResources();

    OnViewChangedNotifier.registerOnViewChangedListener(this);

    deviceIdMessage = resources.getString(R.string.device_setup_searching);

    cancelMessage = resources.getString(R.string.device_setup_connecting);

    notFoundMessage = resources.getString(R.string.device_setup_device_not_found);

    connectFailMessage = resources.getString(R.string.device_setup_connect_fail);

    scope4gErrorMessage = resources.getString(R.string.device_setup_scope_get4g_error);

    devicePresenter = DelayedWifiSetup.create(this.getActivity(), this);
    setupModel = ConfigStoreFactory.getInstance(this.getActivity());
  }

  /**
   * Only click handlers are set here and the views are not stored, so onDestroyView clears nothing
   * but rootView. A button absent from the layout is skipped.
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

  /**
   * loadStrings must run with viewBinder installed, so its registration lands on this fragment's
   * notifier. The earlier notifier is restored afterwards.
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
      rootView = inflater.inflate(R.layout.ds_fragment_scope_hardreset, container, false);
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
