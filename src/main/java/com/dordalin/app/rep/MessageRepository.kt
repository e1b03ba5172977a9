/*
 * Declares an empty repository class that holds no state and makes no calls.
 */
package com.dordalin.app.rep

class MessageRepository
