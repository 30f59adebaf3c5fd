package com.dallafen.formatfactory.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallafen.formatfactory.R;

/**
 * Shows one web page (extra URL) under a title bar (extra TITLE), such as the agreements.
 */
public class SingleWebViewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        TextView tvTitle = findViewById(R.id.tv_layout_title);
        ImageView ivBack = findViewById(R.id.iv_back);
        // No translucent status bar here, so the spacer above the bar is not needed.
        findViewById(R.id.view_title).setVisibility(View.GONE);
        tvTitle.setText(getIntent().getStringExtra("TITLE"));
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.web_view);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
