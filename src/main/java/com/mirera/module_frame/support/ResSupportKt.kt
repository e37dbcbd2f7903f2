package com.mirera.module_frame.support
