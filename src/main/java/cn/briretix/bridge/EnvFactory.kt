/*
 * Default IEnvFactory: image URLs are returned unchanged and starring is shown. Subclasses can
 * override either.
 */
package cn.briretix.bridge

/**
 * 环境工厂，同于取得一些无法获取的值或网络相关
 */
open class EnvFactory : IEnvFactory {

    override fun acquireImageHead(imageUrl: String): String {
        return imageUrl
    }

    override fun isShowStar(): Boolean {
        return true
    }
}
