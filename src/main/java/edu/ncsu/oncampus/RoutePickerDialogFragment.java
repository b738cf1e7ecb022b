package edu.ncsu.oncampus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog that lists the loaded routes and reports the chosen list index to the host activity.
 */
public class RoutePickerDialogFragment extends DialogFragment {
    /**
     * Interface used to notify an activity of route click event
     */
    public interface RoutePickerDialogListener {
        void onDialogRouteClick(int position);
    }

    // Host activity that receives route clicks
    private RoutePickerDialogListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface, throw if not
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            listener = (RoutePickerDialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(this.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        requireActivity().getLayoutInflater();
        // Populate list of dialog classes w/ route names
        String[] routeNames = new String[Homescreen.translocRoutes.size()];
        for (int i = 0; i < Homescreen.translocRoutes.size(); i++) {
            routeNames[i] = Homescreen.translocRoutes.get(i).getName();
        }
        // set title and list the routes
        builder.setTitle("Choose a Wolfline route")
                // Add route items
                .setItems(routeNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // id is the index of the clicked item in routeNames.
                        listener.onDialogRouteClick(id);
                    }
                });

        return builder.create();
    }

}
