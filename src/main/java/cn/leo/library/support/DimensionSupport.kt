package cn.leo.library.support
