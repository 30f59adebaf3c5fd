package com.dallafen.formatfactory.http.core;

import com.dallafen.formatfactory.http.QHttpParam;
import com.dallafen.formatfactory.http.RequestObserver;

/**
 * 网络请求客户端
 */
public interface IQHttpClient {
    ICancelable get(QHttpParam param, RequestObserver requestObserver);

    ICancelable post(QHttpParam param, RequestObserver requestObserver);

    QResponse getSync(QHttpParam param);

    QResponse postSync(QHttpParam param);

    void destroy();
}
