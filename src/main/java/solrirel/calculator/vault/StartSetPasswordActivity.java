/*
 * Checks the form when save is pressed and stores it in the default shared preferences. Any failed
 * check only shows a toast and keeps the screen open.
 */
package solrirel.calculator.vault;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * First run: the password that opens the vault, a security question and its answer for a reset,
 * and a recovery e-mail. The password goes back to the calculator under "pass".
 */
public class StartSetPasswordActivity extends Activity {

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_set_password);
        final EditText newPwd = (EditText) findViewById(R.id.new_pwd);
        final EditText rptPwd = (EditText) findViewById(R.id.repeat_pwd);
        final EditText question = (EditText) findViewById(R.id.et_que);
        final EditText answer = (EditText) findViewById(R.id.et_ans);
        final EditText email = (EditText) findViewById(R.id.et_email);
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is not trimmed, so spaces count and must match exactly in the
                // repeat field. The question and the answer are trimmed.
                String pass = newPwd.getText().toString();
                String que = question.getText().toString().trim();
                String ans = answer.getText().toString().trim();
                // The checks run in order and only the first failure is shown; e.g. an empty
                // password together with a blank question reports only the password.
                if (pass.length() < 1) {
                    showToast("Please Enter Password");
                } else if (!pass.equals(rptPwd.getText().toString())) {
                    showToast("Both passwords did not match.");
                } else if (que.length() < 1 || ans.length() < 1) {
                    showToast("Please Enter a security question and its answer");
                } else {
                    // The e-mail is saved even when it is empty, as no check covers it. commit
                    // writes before the screen finishes.
                    PreferenceManager.getDefaultSharedPreferences(StartSetPasswordActivity.this).edit()
                            .putString("mpass", pass)
                            .putString("seq_question", que)
                            .putString("seq_answer", ans)
                            .putString("regEmail", email.getText().toString().trim())
                            .commit();
                    setResult(RESULT_OK, new Intent().putExtra("pass", pass));
                    finish();
                }
            }
        });
    }
}
