/*
 * Runs the splash flow. It first asks for fine location permission and then, whether it is granted
 * or denied, starts a version request. Replies come back through a Handler that either starts the
 * logo animation or reports an error, retries, exits, or offers an update. The logo fades in and
 * then out. The end of the fade-out opens Main_Map with the saved default type and closes this
 * screen. isRun guards the handler so that replies arriving after onDestroy are ignored. Each
 * lifecycle callback records its name under the "activity" key in the "bnb" preferences.
 */
package bnb.korapp.zigcou;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import bnb.korapp.zigcou.common.App_Information;
import bnb.korapp.zigcou.common.BB;
import bnb.korapp.zigcou.common.Call_Appstore;
import bnb.korapp.zigcou.common.WW;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class Intro extends Activity {
    ImageView img_logo;

    boolean isRun = true;
    /**
     * 0 while the fade-in runs and 1 while the fade-out runs; it tells the shared listener which
     * step comes next.
     */
    int anim_state;
    /**
     * Counts network-failure replies (code -2) across repeated getVersion calls.
     */
    int retry_count = 0;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.intro);

        pref = getSharedPreferences("bnb", Activity.MODE_PRIVATE);
        img_logo = (ImageView) findViewById(R.id.img_logo);

        // The Korean rationale text says location access is needed to work out distances to
        // businesses. The denial text says distances won't be shown correctly and where permission
        // can be turned on in settings.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setRationaleMessage("업체별 거리를 구하기 위해서는 위치정보 접근 권한이 필요합니다.")
                .setDeniedMessage("위치정보 접근 권한을 허용하지 않아 거리정보가 정상적으로 제공되지 않습니다.\n[설정] > [권한] 에서 권한을 허용할 수 있습니다.")
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
    }

    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            getVersion();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // Denial only warns; the flow still continues, so the app runs without location.
            BB.Toast(Intro.this, "위치정보 접근 권한을 허용하지 않아 거리정보가 정상적으로 제공되지 않습니다.\n[설정] > [권한] 에서 권한을 허용할 수 있습니다.", Toast.LENGTH_LONG);
            getVersion();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "승인이 허가되어 있습니다.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "아직 승인받지 않았습니다.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences pref = getSharedPreferences("bnb", Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        // Stores the local class name and the current method taken from stack frame 0, for example
        // "Intro onResume".
        e.putString("activity", getLocalClassName() + " " + new Exception().getStackTrace()[0].getMethodName());
        e.commit();
    }

    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences pref = getSharedPreferences("bnb", Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putString("activity", getLocalClassName() + " " + new Exception().getStackTrace()[0].getMethodName());
        e.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before anything else runs later, so any version reply that arrives after
        // destruction is dropped by the handler.
        isRun = false;

        SharedPreferences pref = getSharedPreferences("bnb", Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putString("activity", getLocalClassName() + " " + new Exception().getStackTrace()[0].getMethodName());
        e.commit();
    }

    Animation.AnimationListener anim_listener = new Animation.AnimationListener() {
        // One listener serves both animations. After the fade-in (state 0) it starts the fade-out.
        // After the fade-out (state 1) it hides the logo and moves on.
        public void onAnimationEnd(Animation arg0) {
            if (anim_state == 0)
                Animation_Gone();
            else {
                img_logo.setVisibility(View.GONE);
                goto_next_activity();
            }
        }

        public void onAnimationRepeat(Animation arg0) {
        }

        public void onAnimationStart(Animation arg0) {
        }
    };

    private void Animation_Visible() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_in);
        anim.setAnimationListener(anim_listener);
        img_logo.setVisibility(View.VISIBLE);
        img_logo.startAnimation(anim);
        // Setting the state after startAnimation is fine, because onAnimationEnd only fires later,
        // once the animation has finished.
        anim_state = 0;
    }

    private void Animation_Gone() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_out);
        anim.setAnimationListener(anim_listener);
        img_logo.startAnimation(anim);
        anim_state = 1;
    }

    private void goto_next_activity() {
        // The default type falls back to 1 when nothing has been saved under "default_type".
        pref = getSharedPreferences("bnb", MODE_PRIVATE);
        int select_type = pref.getInt("default_type", 1);

        Intent intent = new Intent(getApplicationContext(), Main_Map.class);

        intent.putExtra("select_type", select_type);
        startActivity(intent);
        // Cross-fades to Main_Map; finish removes the splash from the back stack.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    private void getVersion() {
        // The Handler binds to the looper of the thread calling getVersion. A new handler and a
        // new request are created on every call, including retries.
        Handler handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (isRun == false)
                    return true;

                switch (msg.what) {
                    // Code 1 means go ahead: the logo fade-in starts the path to Main_Map.
                    case 1: {
                        Animation_Visible();
                        break;
                    }
                    // Code -1 only shows the first string from BB.db2app. The activity stays open
                    // and no navigation happens.
                    case -1: {
                        String re[] = BB.db2app(msg.obj);
                        BB.Toast(Intro.this.getApplicationContext(), re[0]);
                        break;
                    }
                    case -2: {
                        // The post-increment allows four retries. retry_count values 0 to 3 pass,
                        // and on the fifth -2 reply the count is 4, which is greater than 3, so
                        // the failure toast shows and the activity finishes.
                        if (retry_count++ > 3) {
                            Toast.makeText(Intro.this.getApplicationContext(), getString(R.string.connect_fail_network), Toast.LENGTH_LONG).show();
                            finish();
                        } else
                            getVersion();
                        break;
                    }
                    // Code -3 shows the message from BB.db2app and then closes the app's splash
                    // screen.
                    case -3: {
                        String re[] = BB.db2app(msg.obj);
                        Toast.makeText(Intro.this.getApplicationContext(), re[0], Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                    // Code -4 means a newer version exists. Both buttons finish this activity, and
                    // "업데이트" (update) also calls Call_Appstore first.
                    case -4: {
                        AlertDialog.Builder b = new AlertDialog.Builder(Intro.this);
                        b.setTitle("버전 업데이트");
                        b.setMessage("새로운 버전이 업데이트 되었습니다.\n업데이트를 진행해주세요.");
                        b.setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Call_Appstore.call(Intro.this);
                                finish();
                            }
                        });
                        b.setNegativeButton("종료", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        b.show();
                        break;
                    }
                }

                return true;
            }
        });

        // The request target is the R.string.version resource, and the handler is passed in with
        // it. The parameters sent are market, the app version, this class name and mode "1".
        WW ww = new WW(handler, getString(R.string.version));
        ww.add("market", App_Information.This_App_Store);
        ww.add("version", App_Information.version);
        ww.add("class_name", getLocalClassName());
        ww.add("mode", "1");
        ww.setDaemon(true);
        ww.start();
    }
}
