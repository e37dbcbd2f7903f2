package com.mirera.module_base.ext
