package com.mirera.module_frame.ext
