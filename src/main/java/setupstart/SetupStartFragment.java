/*
 * A setup screen whose three button actions all come from DeviceSetupStepFragment. onCreate fills
 * the base class's status texts from string resources and creates its presenter before the base
 * onCreate runs. onViewCreated attaches the yes, help and back buttons to startSearch, showHelp
 * and confirmExit. The fragment's own view comes from inflating the ds_fragment_setup_start
 * layout.
 */
package setupstart;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.welbetec.wc.R;

import app.devicesetup2.DeviceSetupStepFragment;
import app.wifisetup.PresenterFactory;

/**
 * First step of a setup that no settings screen asked for: a new sky station. "Ready" searches for
 * the station in setup mode and goes on to its Wi-Fi password, "Help" opens the help dialog, and
 * "Exit" asks to leave setup.
 */
public class SetupStartFragment extends DeviceSetupStepFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity() is non-null here because a fragment is attached before onCreate is called.
        Resources resources = getActivity().getResources();
        searchingText = resources.getString(R.string.device_setup_searching);
        connectingText = resources.getString(R.string.device_setup_connecting);
        notFoundText = resources.getString(R.string.device_setup_device_not_found);
        connectFailText = resources.getString(R.string.device_setup_connect_fail);
        // The presenter and texts are set before super.onCreate, so the base class already finds
        // them during its own onCreate.
        presenter = PresenterFactory.create(getActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.ds_fragment_setup_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated runs first. These three ids must exist in the layout, or
        // findViewById returns null and setting the listener throws.
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
        view.findViewById(R.id.stillhaveproblem_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });
        view.findViewById(R.id.setup_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }
}
