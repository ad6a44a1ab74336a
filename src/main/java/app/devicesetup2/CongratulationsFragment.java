/*
 * Shows the final "setup complete" screen. In onCreate the fragment's own notifier is made current
 * while the presenter is created, so that this fragment is registered with that notifier. After
 * the view exists, onViewCreated fires that notifier, and onViewChanged then binds the link and
 * success texts, sets the done and tips clicks, and fills the success text from an HTML string
 * resource. Last, it calls onReady. onDestroyView drops the view references so they are not held
 * after the view is gone.
 */
package app.devicesetup2;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.wifisetup.PresenterFactory;

public final class CongratulationsFragment extends SetupBaseFragment implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> componentCache = new HashMap<>();

  private View rootView;

  /**
   * registerOnViewChangedListener adds this fragment to whichever notifier is current, so this
   * must run inside onCreate's window where injector is current, or onViewChanged would never be
   * called.
   */
  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    presenter = PresenterFactory.create(getActivity(),this);
  }

  @Override
  public void onViewChanged(final HasViews viewFinder) {
    // internalFindViewById returns null when there is no root view, so these fields and the views
    // below can be null, hence the null checks.
    weatherLinkText = viewFinder.internalFindViewById(R.id.weather_underground_link_text);
      successText=viewFinder.internalFindViewById(R.id.setup_succ_text);

      View done=viewFinder.internalFindViewById(R.id.setup_done);

      View tips=viewFinder.internalFindViewById(R.id.tips_for_device_placement);
      if(done!=null) {
          done.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  onDoneClicked();
              }
          });
      }
    if(tips!=null) {
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipsClicked();
            }
        });
    }
      // Html.fromHtml turns the markup in the string resource into styled text before it is shown.
      if(successText!=null){
          successText.setText(Html.fromHtml(getActivity().getString(R.string.device_setup_congratulations_content)));
      }
      // Runs only after every view above is bound and wired, so a subclass override of onReady can
      // rely on them.
      onReady();
  }


  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int viewId) {
    // Before onCreateView or after onDestroyView there is no view tree to search.
    if (rootView == null) {
      return null;
    }
    return (T) rootView.findViewById(viewId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier swaps in this fragment's notifier and returns the old one; it is put back
    // after super.onCreate so other fragments register with their own notifier.
    final OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Only inflates the layout when the superclass supplied no view, so a view from super always
    // wins.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.ds_fragment_congratulations_new, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these lets the old view tree be collected and makes later lookups return null
    // rather than stale views.
    rootView = null;
    weatherLinkText=null;
    successText=null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }
}
