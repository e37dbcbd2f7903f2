package com.mirera.module_base.arouter
