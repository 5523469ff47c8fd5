/*
 * A WebViewClient that checks its arguments for null, then passes page, resource, error and
 * interception callbacks to the delegate. Client certificate, HTTP auth and SSL error prompts are
 * cancelled, and form resubmission is declined. When the render process dies, the view is detached
 * and destroyed and a "terminated" event with errorPageId is emitted.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

public final class ForwardingWebViewClient extends WebViewClient {
    public final EventSink eventSink;
    public final int errorPageId;
    public final WebViewClient delegate;

    public ForwardingWebViewClient(EventSink eventSink, int errorPageId, WebViewClient delegate) {
        this.eventSink = eventSink;
        this.errorPageId = errorPageId;
        this.delegate = delegate;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // The null checks throw NullPointerException on a null argument before the delegate runs.
        Objects.requireNonNull(view);
        Objects.requireNonNull(url);
        this.delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(dontResend);
        Objects.requireNonNull(resend);
        // Sending dontResend declines reposting the form.
        dontResend.sendToTarget();
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(url);
        this.delegate.onLoadResource(view, url);
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(url);
        this.delegate.onPageCommitVisible(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(url);
        this.delegate.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(url);
        // The favicon is passed on unchecked, so it may be null.
        this.delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(request);
        // Certificate requests are always cancelled; no client certificate is offered.
        request.cancel();
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(request);
        Objects.requireNonNull(error);
        this.delegate.onReceivedError(view, request, error);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(handler);
        Objects.requireNonNull(host);
        Objects.requireNonNull(realm);
        // Authentication requests are always cancelled without credentials.
        handler.cancel();
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(request);
        Objects.requireNonNull(errorResponse);
        this.delegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(handler);
        Objects.requireNonNull(error);
        // Cancelling on any SSL error stops loading of that resource rather than proceeding.
        handler.cancel();
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(detail);
        ViewParent parent = view.getParent();
        // The view is detached only if its parent is a ViewGroup; destroy() runs either way.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        view.destroy();
        // The event carries the page id and a null third argument.
        this.eventSink.send("terminated", this.errorPageId, null);
        // Returning true tells WebView the crash was handled, so the app process is not ended.
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(request);
        // Interception is left entirely to the delegate.
        return this.delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Objects.requireNonNull(view);
        Objects.requireNonNull(request);
        // Whether to override loading is also the delegate's choice.
        return this.delegate.shouldOverrideUrlLoading(view, request);
    }
}
