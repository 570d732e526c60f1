/*
 * Runs one barcode scan and returns the decoded text to the caller when it looks like a link with
 * a scheme, otherwise it opens the invalid-code page; either way the scanner closes after the
 * first result.
 */
package com.dorraria.wkimtiandroid.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorraria.wkimtiandroid.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * 扫码入会：识别出会议链接（scheme://host/...）时以 join_link 返回，否则打开无效二维码页面
 */
public class ScannerActivity extends AppCompatActivity implements BarcodeCallback {

	private DecoratedBarcodeView mBarcodeView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		mBarcodeView = findViewById(R.id.dbv_scanner);
		// decodeSingle delivers one result to barcodeResult and then stops decoding, so each visit
		// to this page yields at most one scan.
		mBarcodeView.decodeSingle(this);
		findViewById(R.id.tv_scanner_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera preview runs only between resume and pause, in step with the page's
		// lifecycle.
		mBarcodeView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBarcodeView.pause();
	}

	@Override
	public void barcodeResult(BarcodeResult result) {
		String text = result.getText() == null ? "" : result.getText().trim();
		int schemeEnd = text.indexOf("://");
		if (schemeEnd > 0 && text.length() > schemeEnd + 3) {
			Intent data = new Intent();
			data.putExtra("join_link", text);
			setResult(RESULT_OK, data);
		} else {
			// No result is set on this path, so the caller receives RESULT_CANCELED.
			startActivity(new Intent(this, InvalidQRCodeActivity.class));
		}
		finish();
	}

	@Override
	public void possibleResultPoints(List<ResultPoint> resultPoints) {
	}
}
