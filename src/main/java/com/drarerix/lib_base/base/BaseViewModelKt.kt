package com.drarerix.lib_base.base
