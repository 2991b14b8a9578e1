package com.selravel.savetime

/**
 * 自定义类型注解
 * 可用于类型结构中的任何地方
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.BINARY)
annotation class TypeAnnotation()
