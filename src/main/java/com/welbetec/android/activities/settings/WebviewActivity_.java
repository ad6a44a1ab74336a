/*
 * Wires WebViewActivity to its views through a per-instance ViewInjector. onCreate installs the
 * injector around the superclass onCreate, restores the previous one, then sets the webview
 * layout. Each setContentView variant binds afterwards, which calls bindViews to look up the back
 * button, title label and WebView before calling setupViews.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import app.viewbinding.ViewBinder;
import app.viewbinding.ViewFinder;
import app.viewbinding.ViewInjector;

import java.util.HashMap;
import java.util.Map;

public final class WebviewActivity_ extends WebViewActivity
    implements ViewFinder, ViewBinder {
  private final ViewInjector viewInjector = new ViewInjector();
  private final Map<Class<?>, Object> instanceCache = new HashMap<Class<?>, Object>();

  private void injectDependencies(Bundle savedInstanceState) {
    ViewInjector.prepare(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    // Called by the injector once a layout is set. The three fields must all resolve before
    // setupViews runs below.
    this.backButton = ((TextView) (finder.findView(R.id.titleBarBack)));
    this.titleLabel = ((TextView) (finder.findView(R.id.titleBarFunctionName)));
    this.webView = ((WebView) (finder.findView(R.id.webview)));
    // Runs only after all three fields are assigned, so setupViews can use them.
    this.setupViews();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T findView(int id) {
    // The cast is unchecked. A mismatched view type fails at the caller's assignment.
    return ((T) findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ViewInjector previous = ViewInjector.swap(viewInjector);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewInjector.swap(previous);
    // Set after the previous injector is restored. Binding still works because setContentView uses
    // the viewInjector field.
    setContentView(R.layout.webview);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding follows super.setContentView, so the layout's views exist when bindViews looks them
    // up.
    viewInjector.bind(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.bind(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.bind(this);
  }
}
