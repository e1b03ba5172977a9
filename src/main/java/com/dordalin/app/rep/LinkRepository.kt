/*
 * Declares an empty repository class with no members, so it makes no requests.
 */
package com.dordalin.app.rep

class LinkRepository
