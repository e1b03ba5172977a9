/*
 * Holds one comment's message, type, task id and message parts, serializable with Java
 * serialization.
 */
package com.dordalin.module_asset.bean

import java.io.Serializable
import java.util.ArrayList

class CommentBean(
    var id: String,
    var message: String,
    var type: String,
    var taskId: String,
    var messageParts: ArrayList<String>
) : Serializable
