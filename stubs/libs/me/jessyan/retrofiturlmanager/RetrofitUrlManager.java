// Stand-in for RetrofitUrlManager (me.jessyan:retrofit-url-manager), which no registry here
// serves: with(builder) adds an interceptor that sends every request to the scheme, host and port
// last given to setGlobalDomain, keeping its path and query.
package me.jessyan.retrofiturlmanager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class RetrofitUrlManager {

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private volatile HttpUrl globalDomain;

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl domain = globalDomain;
            if (domain == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(domain.scheme()).host(domain.host()).port(domain.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        });
    }

    public void setGlobalDomain(String url) {
        HttpUrl domain = HttpUrl.parse(url);
        if (domain == null) {
            throw new IllegalArgumentException("Not a URL: " + url);
        }
        globalDomain = domain;
    }
}
