package valnetor.camera3d.effect.photoeditor.photoframe;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/**
 * The home screen: picks a photo from the gallery for EditActivity, or opens My Creation.
 */
public class MainActivity extends BaseActivity {

    public static final int PICK_PHOTO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
        findViewById(R.id.btn_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CreationActivity.class));
            }
        });
    }

    /**
     * Opens EditActivity with the picked photo's file path as data, the way the other screens
     * pass paths. The path is the picked content Uri's "_data" column.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = null;
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{"_data"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        if (path != null) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.setData(Uri.parse(path));
            startActivity(intent);
        }
    }
}
