/*
 * Gives activities a shared dialog field and dismisses that dialog when the activity stops, if one
 * is set and still showing.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public AlertDialog dialog;

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
