/*
 * A dialog-style activity that shows a title and an optional message, then reports the user's
 * choice back to the activity that started it. OK returns result code 200 with the incoming id and
 * type extras echoed back. NO returns RESULT_CANCELED with no data.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;

public class Confirm extends BaseActivity {

	/**
	 * Read from the launching intent in onCreate and returned as they are by OK_Click.
	 */
	private String id, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_confirm);

		id = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("title");
		String message = getIntent().getStringExtra("message");
		type = getIntent().getStringExtra("type");

		GheyasView txtTitle = (GheyasView) findViewById(R.id.delete_confirm_txtTitle);
		GheyasView txtMessage = (GheyasView) findViewById(R.id.delete_confirm_txtMessage);
		GheyasView btnOK = (GheyasView) findViewById(R.id.delete_confirm_OK);
		GheyasView btnNO = (GheyasView) findViewById(R.id.delete_confirm_NO);

		txtTitle.setText(title);
		// When no message extra is sent, the message view keeps the text set in the layout.
		if (message != null) {
			txtMessage.setText(message);
		}
		// The window fills the screen width but is only as tall as its content.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		Common.changeFont(txtMessage);
		Common.changeFont(btnOK);
		Common.changeFont(btnNO);
	}

	public void OK_Click(View view) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		// Callers must check for code 200. It is not Activity.RESULT_OK, which is -1.
		setResult(200, intent);
		finish();
	}

	public void NO_Click(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
