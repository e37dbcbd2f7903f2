package com.mirera.module_frame.image
