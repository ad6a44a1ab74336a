/*
 * Shows the final setup screen, whose done button exits setup through finishSetup. onCreate runs
 * initSetup with viewBinder as the current notifier. When the view is created, onViewChanged
 * attaches the button handler.
 */
package app.devicesetup;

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

public final class SetupCongratulationsFragment extends SetupStepFragment implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> objectCache = new HashMap<>();

  private View rootView;

  /**
   * Registers with the notifier that onCreate installed, then calls the onSetupStep hook, whose
   * body in SetupStepFragment is empty, all before super.onCreate.
   */
  private void initSetup(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);

    this.onSetupStep();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // If the layout has no setup_done view, no handler is attached.
    final View candidate0 = hasViews.internalFindViewById(R.id.setup_done);
    if (candidate0 != null) {
      candidate0.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finishSetup();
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
   * The old notifier is restored after super.onCreate, so only this fragment's registration goes
   * to viewBinder.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewBinder);
    this.initSetup(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = super.onCreateView(inflater, container, savedInstanceState);
    if (result == null) {
      rootView = inflater.inflate(R.layout.ds_fragment_scope_setup_congratulations, container, false);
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
