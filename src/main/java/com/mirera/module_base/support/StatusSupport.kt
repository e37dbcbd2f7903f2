package com.mirera.module_base.support
