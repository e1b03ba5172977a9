package com.dordalin.module_library.bean

/** The data of a successful login: the token every later request carries. */
class TokenBean(var token: String = "")
