package com.mirera.module_frame.utils
