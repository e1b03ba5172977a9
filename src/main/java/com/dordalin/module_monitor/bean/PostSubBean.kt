/*
 * Holds a post's id and display name as two mutable strings.
 */
package com.dordalin.module_monitor.bean

class PostSubBean(var postId: String, var postName: String)
