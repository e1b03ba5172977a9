/*
 * Carries one event's time, name and content as non-null strings for EventAdapter's rows.
 */
package com.dordalin.module_light.bean

class EventBean(
    var eventTime: String,
    var eventName: String,
    var eventContent: String
)
