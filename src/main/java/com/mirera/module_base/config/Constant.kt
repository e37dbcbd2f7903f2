package com.mirera.module_base.config
