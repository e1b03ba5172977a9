/*
 * Wraps a single mutable list of PostSubBean entries, kept by reference.
 */
package com.dordalin.module_monitor.bean

class PostBean (posts: ArrayList<PostSubBean>) {
    var posts:ArrayList<PostSubBean> = posts
}
