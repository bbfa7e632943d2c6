/*
 * Resets the vault password after the user answers the stored security question. The save button
 * works in two stages, chosen by whether the new-password panel is visible. First it compares the
 * typed answer with "seq_answer", and a correct answer reveals that panel. Then it checks both
 * password fields and stores the match under "mpass" before sending the user to the home screen.
 * Repeated wrong answers can reveal a panel whose send button opens a mail dialog with the
 * registered address and stored password; with the "isFromReset" extra set to true, this screen
 * reveals neither panel.
 */
package solrirel.calculator.vault;

import app.vault.media.browser.DialogHelper;
import app.vault.media.browser.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ResetActivity extends  Activity {

    /**
     * Counts wrong answers for this activity instance and is never reset, so after the third miss
     * every further miss also shows the mail panel.
     */
    int wrongCount;
    LinearLayout llPwd;
    SharedPreferences prefs;
    /**
     * Set to the current instance in onCreate.
     */
    public static ResetActivity act;
    private void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getApplicationContext().getResources().getColor(
                    R.color.colorPrimary));
        }
        setContentView(R.layout.activity_reset_password_new);
        final boolean isFromReset = getIntent().getBooleanExtra("isFromReset",false);
        llPwd=(LinearLayout)findViewById(R.id.llNewPwd);
        llMail=(LinearLayout)findViewById(R.id.llMail);
        act = ResetActivity.this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor edit = prefs.edit();
        // Read once; if no answer was saved this is null, and equalsIgnoreCase then returns false
        // for every input.
        final String realAns = prefs.getString("seq_answer", null);

        final EditText newPwd = (EditText) findViewById(R.id.new_pwd);
        final EditText rptPwd = (EditText) findViewById(R.id.repeat_pwd);
        TextView tv_question = (TextView) findViewById(R.id.tv_que);
        final EditText et_ans = (EditText) findViewById(R.id.et_ans);

        et_ans.setTypeface(AppUtils.typeface);
        newPwd.setTypeface(AppUtils.typeface);
        rptPwd.setTypeface(AppUtils.typeface);

        tv_question.setText(prefs.getString("seq_question", "Doesn't save any question yet."));
        tv_question.setTypeface(AppUtils.typeface);
        ((TextView)findViewById(R.id.textView1)).setTypeface(AppUtils.typeface);
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str_newPwd = newPwd.getText().toString();
                String str_repeat = rptPwd.getText().toString();
                String str_ans = et_ans.getText().toString();
                // The panel's visibility records which stage the user has reached.
                if(llPwd.getVisibility() == View.VISIBLE){
                    if(str_newPwd.length()<1){
                        showToast("Please Enter New Password");
                        return;
                    }else if(str_repeat.length()<1){
                        showToast("Please reEnter Password");

                    }else if (str_repeat.equals(str_newPwd)) {
                        // commit writes synchronously, so the new password is stored before the
                        // home screen starts.
                        edit.putString("mpass", str_newPwd);
                        edit.commit();
                        Toast.makeText(getApplicationContext(), "Password has been reset.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        showToast("Both passwords did not match.");
                        return;
                    }

                }else {


                    // Blank or whitespace-only answers are rejected without counting as wrong. The
                    // comparison below ignores case but not surrounding spaces, so " Paris" does
                    // not match "paris".
                    if (str_ans.toString().trim().length() < 1) {
                        showToast("Please Enter Answer First");
                        return;
                    } else if (!str_ans.equalsIgnoreCase(realAns)) {
                        wrongCount++;
                        showToast("Incorrect Answer!!!");
                        // After three wrong answers offer to mail the password to the registered address
                        if(wrongCount>=3 && prefs.getString("regEmail","").length()>3 && !isFromReset){
                            // regEmail defaults to an empty string, so this panel stays hidden
                            // when no address longer than three characters was stored.
                            llMail.setVisibility(View.VISIBLE);
                            llMail.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

                        }
                        return;

                    } else {
                        if(!isFromReset) {
                            // A correct answer swaps the mail panel for the password panel, so the
                            // next save press enters the second stage.
                            llPwd.setVisibility(View.VISIBLE);
                            llPwd.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                            llMail.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });


        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DialogHelper.showSendMailDialog(ResetActivity.this,prefs.getString("regEmail",""), prefs.getString("mpass",""));



            }
        });
    }

    LinearLayout llMail;
    private InterstitialAd iad;

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();


        if (prefs == null) {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
        }

        // hideAd defaults to true, so the interstitial is created and loaded only after that
        // preference has been stored as false.
        if (!prefs.getBoolean(
                "hideAd", true)) {

            // Create the interstitial.
            iad = new InterstitialAd(getApplicationContext());
            iad.setAdUnitId(getResources().getString(R.string.full));

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            iad.loadAd(adRequest);

        } else {
            iad = null;
        }

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }


}
