package com.mirera.module_base.helper
