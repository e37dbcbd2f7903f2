package com.mirera.module_base.game
