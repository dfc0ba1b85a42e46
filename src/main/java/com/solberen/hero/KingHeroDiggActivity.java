/*
 * Builds a promotion screen in code from the KingHeroDiggInfo in its intent, stacking the picture,
 * the description and the buttons in one vertical layout. The download button opens updateUrl and
 * finishes the screen when the isAutoClose extra is true. The picture is fetched on a background
 * thread and set on the UI thread, so it appears empty at first.
 */
package com.solberen.hero;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Promotion screen started by KingHeroDiggAPI with a KingHeroDiggInfo under "digg": the game's
 * picture, its description, a download button and, unless isForce, a close button.
 */
public class KingHeroDiggActivity extends Activity {

	private KingHeroDiggInfo	diggInfo;
	private ImageView			pictureView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "digg" extra is required: without it diggInfo is null and setting the description
		// throws.
		diggInfo = (KingHeroDiggInfo) getIntent().getSerializableExtra("digg");
		// Defaults to false, so the screen stays open after a download click unless the caller
		// asks otherwise; final so the click listener can capture it.
		final boolean isAutoClose = getIntent().getBooleanExtra("isAutoClose", false);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Kept in a field so the background download's UI callback can reach it.
		pictureView = new ImageView(this);
		layout.addView(pictureView);
		TextView descView = new TextView(this);
		descView.setText(diggInfo.updateDesc);
		layout.addView(descView);

		Button downloadButton = new Button(this);
		downloadButton.setText("Download");
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW lets the system choose which app opens the parsed URL.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(diggInfo.updateUrl)));
				if (isAutoClose) {
					finish();
				}
			}
		});
		layout.addView(downloadButton);

		// A forced promotion gets no close button, leaving three children in the layout instead of
		// four.
		if (!diggInfo.isForce) {
			Button closeButton = new Button(this);
			closeButton.setText("Close");
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			layout.addView(closeButton);
		}
		setContentView(layout);

		// The picture is downloaded off the UI thread and set on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(diggInfo.gamePictureUrl).openStream();
					// decodeStream returns null for data it cannot decode, which leaves the
					// picture empty.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Views may only be changed on the UI thread, so the bitmap is handed back
					// through runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pictureView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
