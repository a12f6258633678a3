/*
 * Builds a link preview by downloading a page with OkHttp and reading its title, description, site
 * name, image, icon and type from meta, link and title tags, matched with regular expressions.
 * getPreview sends the request asynchronously; parse turns the fetched text into a
 * WebLinkFullItem. Every outcome reaches the listener through a handler on the main looper,
 * including a URL that cannot be built into a request. One OkHttp client is shared by all
 * instances.
 */
package com.syvotix.app.ui.controls;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import androidx.annotation.NonNull;

import com.syvotix.app.main.dto.WebLinkFullItem;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Link preview for a chat message: fetches the page and reads its title, description, site name,
 * image and icon from the Open Graph / standard meta tags. The result or the error is handed to
 * the listener on the main thread.
 */
public class WebLinkData {
    /**
     * Shared by all instances with 10-second connect and read timeouts.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    // Only the start of the page is read; the head holds the tags.
    private static final int MAX_CHARS = 200_000;
    /**
     * Tags are found by pattern, not by an HTML parser, so only meta and link tags with attributes
     * are seen.
     */
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern LINK = Pattern.compile("<link\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Values must be in double or single quotes; unquoted values are not read.
     */
    private static final Pattern ATTR = Pattern.compile("([a-zA-Z:_-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");
    /**
     * Lazy match across lines takes the first title element.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final ResponseListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WebLinkData(ResponseListener listener) {
        this.listener = listener;
    }

    public void getPreview(String url) {
        String fullUrl = url.contains("://") ? url : "http://" + url;
        Request request;
        try {
            // An unusable URL makes the builder throw; the error is posted, so the listener still
            // hears about it on the main thread.
            request = new Request.Builder().url(fullUrl).header("User-Agent", "Mozilla/5.0").build();
        } catch (IllegalArgumentException e) {
            handler.post(() -> listener.onError(e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.post(() -> listener.onError(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // The body is closed when the block ends, on success and on failure.
                try (ResponseBody body = response.body()) {
                    // A non-2xx response or a missing body goes to onError through the catch
                    // below.
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                    String html = body.string();
                    // At most MAX_CHARS characters are kept; the whole body has already been read
                    // into memory by this point.
                    if (html.length() > MAX_CHARS) html = html.substring(0, MAX_CHARS);
                    // The request of the response gives the page's final URL after any redirects,
                    // which is the base for relative links.
                    WebLinkFullItem item = parse(html, url, response.request().url());
                    handler.post(() -> listener.onData(item));
                } catch (Exception e) {
                    // Parse errors land here too, so the listener gets an error instead of
                    // nothing.
                    handler.post(() -> listener.onError(e));
                }
            }
        });
    }

    private static WebLinkFullItem parse(String html, String originalUrl, HttpUrl pageUrl) {
        Map<String, String> meta = new HashMap<>();
        Matcher m = META.matcher(html);
        while (m.find()) {
            Map<String, String> attrs = attributes(m.group());
            // property is preferred over name, and keys are lower-cased so "OG:Title" and
            // "og:title" are the same key.
            String key = attrs.containsKey("property") ? attrs.get("property") : attrs.get("name");
            String content = attrs.get("content");
            // The first tag of a kind wins.
            if (key != null && content != null && !meta.containsKey(key.toLowerCase(Locale.ROOT))) {
                meta.put(key.toLowerCase(Locale.ROOT), content);
            }
        }

        String favIcon = "";
        Matcher l = LINK.matcher(html);
        while (l.find()) {
            Map<String, String> attrs = attributes(l.group());
            String rel = attrs.get("rel");
            // The first link whose rel contains "icon", such as "shortcut icon", supplies the
            // icon, resolved against the page URL.
            if (rel != null && rel.toLowerCase(Locale.ROOT).contains("icon") && attrs.get("href") != null) {
                favIcon = resolve(pageUrl, attrs.get("href"));
                break;
            }
        }
        // Without such a link, /favicon.ico at the page's host is assumed.
        if (favIcon.isEmpty()) favIcon = resolve(pageUrl, "/favicon.ico");

        // The title comes from og:title, then twitter:title, then the page's own title element.
        String title = first(meta.get("og:title"), meta.get("twitter:title"));
        if (title.isEmpty()) {
            Matcher t = TITLE.matcher(html);
            if (t.find()) title = t.group(1).trim();
        }
        String description = first(meta.get("og:description"), meta.get("twitter:description"), meta.get("description"));
        // Without og:site_name the host of the final URL is used.
        String siteName = first(meta.get("og:site_name"), pageUrl.host());
        String image = first(meta.get("og:image"), meta.get("og:image:url"), meta.get("twitter:image"));
        // The type defaults to "website".
        String mediaType = first(meta.get("og:type"), "website");

        // A relative image URL is made absolute against the page; an empty one stays empty.
        return new WebLinkFullItem(unescape(title), unescape(description), unescape(siteName),
                image.isEmpty() ? "" : resolve(pageUrl, image), favIcon, originalUrl, pageUrl.toString(), mediaType);
    }

    private static Map<String, String> attributes(String tag) {
        Map<String, String> attrs = new HashMap<>();
        Matcher a = ATTR.matcher(tag);
        while (a.find()) {
            // Group 3 holds a double-quoted value and group 4 a single-quoted one. A repeated
            // attribute name overwrites the earlier value.
            attrs.put(a.group(1).toLowerCase(Locale.ROOT), a.group(3) != null ? a.group(3) : a.group(4));
        }
        return attrs;
    }

    /**
     * Returns the first value that is not null or blank, trimmed, or "" when there is none.
     */
    private static String first(String... values) {
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) return value.trim();
        }
        return "";
    }

    private static String resolve(HttpUrl base, String href) {
        // HttpUrl.resolve gives null when no valid URL results; the trimmed href is then returned
        // as it is.
        HttpUrl resolved = base.resolve(href.trim());
        return resolved == null ? href.trim() : resolved.toString();
    }

    private static String unescape(String text) {
        // Html.fromHtml decodes entities and drops tags, so "Tom &amp; Jerry" becomes "Tom &
        // Jerry".
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
