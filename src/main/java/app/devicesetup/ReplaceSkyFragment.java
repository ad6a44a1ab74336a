/*
 * Wires the ID-entry step of DeviceNameFragment2 to a layout and its dependencies. onCreate loads
 * the strings, repositories, presenter and settings while its own notifier is current. Once the
 * view exists, onViewChanged binds the five views and calls initViewContent, so the screen is
 * filled only after every field it reads is set.
 */
package app.devicesetup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.network.LocalizedDeviceRepository;
import app.wifisetup.DelayedWifiSetup;
import app.devices.ConfigStoreFactory;

public final class ReplaceSkyFragment extends DeviceNameFragment2 implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> objectCache = new HashMap<>();

  private View rootView;

  /**
   * Runs before super.onCreate and needs an attached activity for resources and factories. Both
   * presenters receive this fragment as their second argument. setupModel must be assigned here
   * because initViewContent reads it.
   */
  private void loadStrings(Bundle savedInstanceState) {
    Resources resources = this.getActivity().getResources();

    OnViewChangedNotifier.registerOnViewChangedListener(this);

    stepTitle = resources.getString(R.string.device_setup_step3);

    savingText = resources.getString(R.string.common_saving);

    deviceInfoNullText = resources.getString(R.string.device_setup_deviceinfo_is_null);

    locationErrorText = resources.getString(R.string.device_setup_devicename_location_error);

    replaceFailText = resources.getString(R.string.device_setup_replace_device_fail);

    okText = resources.getString(R.string.button_ok);

    navPresenter = LocalizedDeviceRepository.createWithExtra(this.getActivity(),
        this);
    devicePresenter = DelayedWifiSetup.create(this.getActivity(), this);
    setupModel = ConfigStoreFactory.getInstance(this.getActivity());
  }

  /**
   * The views must be assigned before initViewContent, which writes to deviceIdView and
   * deviceNameInput and attaches listeners to scanIcon and saveButton.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    deviceIdView = hasViews.<TextView>internalFindViewById(R.id.textview_device_id);
    deviceNameInput = hasViews.<EditText>internalFindViewById(R.id.edittext_device_name);
    skyIdInput = hasViews.<EditText>internalFindViewById(R.id.edittext_sky_id);
    scanIcon = hasViews.<TextView>internalFindViewById(R.id.scan_sky_id_icon);
    saveButton = hasViews.<LinearLayout>internalFindViewById(R.id.setup_save_btn);
    this.initViewContent();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  /**
   * The notifier swap sends the registration in loadStrings to viewBinder; the previous notifier
   * is put back afterwards.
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
      rootView = inflater.inflate(R.layout.ds_fragment_scope_devicename_replace_sky, container, false);
      return this.rootView;
    } else {
      rootView = result;
      return result;
    }
  }

  /**
   * The views are released along with the fragment's view. When a new view is created,
   * onViewChanged assigns them again and reruns initViewContent.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    deviceIdView = null;
    deviceNameInput = null;
    skyIdInput = null;
    scanIcon = null;
    saveButton = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.notifyViewChanged(this);
  }
}
