package com.mirera.lib_rongyun
