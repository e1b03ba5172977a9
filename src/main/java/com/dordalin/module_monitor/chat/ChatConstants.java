/*
 * Numeric code values for chat messages; PackagingUtils stamps client_send_message on every
 * message it builds.
 */
package com.dordalin.module_monitor.chat;

public class ChatConstants {
    public static final int client_send_message = 100;
    public static final int server_send_message_response = 101;
    public static final int client_send_message_response = 200;
    public static final int server_send_message = 201;
    public static final int client_send_message_success = 202;
}
