// Stands in for the second annotation-generated RxHttp package (quanelix.RxHttp, BaseRxHttp, RxHttpAbstractBodyParam): same classes as package rxhttp.
package quanelix

typealias RxHttp<P, R> = rxhttp.RxHttp<P, R>
typealias BaseRxHttp = rxhttp.BaseRxHttp
typealias RxHttpAbstractBodyParam<P, R> = rxhttp.RxHttpAbstractBodyParam<P, R>
