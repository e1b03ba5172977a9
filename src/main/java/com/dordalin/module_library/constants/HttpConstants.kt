/*
 * Lists server addresses for three environments, local, test and release. Each one has an API
 * base, a form H5 base, an alias, a WebSocket IM prefix and an ERP k3cloud URL, and three Ctrip
 * sign-on URLs follow. The vars below start on the release set, so switching environments means
 * reassigning them together to keep API, H5, IM and alias consistent.
 */
package com.dordalin.module_library.constants

object HttpConstants {
    /**
     * Base URLs end with a slash, so a relative path such as resource/oss/uploadAll can be
     * appended directly.
     */
    const val local_base_url = "http://192.168.10.26:8081/"    //本地地址
    const val local_h5_base_url = "http://192.168.12.43:80/"    //本地填报h5地址
    const val local_alias = "dev"
    /**
     * IM prefixes end in token=, so the token goes straight after it; appending abc gives a URL
     * ending in ?token=abc.
     */
    const val local_im_url = "ws://192.168.10.26:8081/websocket?token="//IM服务器地址（本地）
    const val local_k3_cloud_url = "http://203.0.113.10/k3cloud/"//k3的服务器地址

    const val test_base_url = "http://203.0.113.20:10022/prod-api/"    //测试地址
    const val test_h5_base_url = "http://203.0.113.20:10022/formh5/#/"    //测试填报h5地址
    const val test_alias = "test"
    const val test_im_url = "ws://203.0.113.20:10022/websocket?token="//IM服务器地址（测试）
    const val test_k3_cloud_url = "http://203.0.113.10/k3cloud/"//k3的服务器地址

    const val release_base_url = "https://www.company.example/prod-api/"      //正式地址

    const val release_h5_base_url = "https://www.company.example/formh5/#/"    //填报h5地址
    const val release_alias = "prod"
    const val release_im_url = "wss://www.company.example/websocket?token="//IM服务器地址（正式）
    /**
     * The same ERP server as the local and test environments, reached over HTTPS.
     */
    const val release_k3_cloud_url = "https://203.0.113.10/k3cloud/"//k3的服务器地址


    // 手动改动对应版本和切换本地地址替换
    var jpush_alias = release_alias

    var im_url = release_im_url

    var base_url = release_base_url

    var h5_base_url = release_h5_base_url

    var k3_cloud_url = release_k3_cloud_url

    //携程服务器地址
    const val local_xiecheng_url = "https://ct.ctrip.com/m/SingleSignOn/H5SignInfo?SsoData="//测试环境
    /**
     * All three sign-on URLs are the same and end in SsoData=, so the data is appended directly.
     */
    const val test_xiecheng_url = "https://ct.ctrip.com/m/SingleSignOn/H5SignInfo?SsoData="
    const val release_xiecheng_url = "https://ct.ctrip.com/m/SingleSignOn/H5SignInfo?SsoData="

}
