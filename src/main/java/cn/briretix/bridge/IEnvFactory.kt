/*
 * Hooks supplied by the host to build avatar URLs and toggle starring.
 */
package cn.briretix.bridge

interface IEnvFactory {
    /**
     * 构造用户头像的访问路径
     */
    fun acquireImageHead(imageUrl: String): String

    /**
     * 是否评价和收藏
     */
    fun isShowStar(): Boolean
}
