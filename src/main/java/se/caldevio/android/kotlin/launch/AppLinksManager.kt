/*
 * Resolves incoming link paths to universal link definitions. initialize replaces both the
 * path-to-link map and the list of root prefixes. findLink strips the first matching root prefix
 * and then does an exact map lookup.
 */
package se.caldevio.android.kotlin.launch

import org.koin.core.module.Module
import org.koin.dsl.module
import se.caldevio.android.kotlin.launch.model.UniversalLinks

class AppLinksManager {

    companion object {
        val module: Module = module {
            single { AppLinksManager() }
        }
    }

    private val linkMap = linkedMapOf<String, UniversalLinks.Link>()
    private val rootPaths = mutableListOf<String>()

    /**
     * An initialization with an empty links map still reports false here.
     */
    fun isInitialized(): Boolean {
        return linkMap.isNotEmpty()
    }

    fun initialize(universalLinks: UniversalLinks) {
        linkMap.clear()
        linkMap.putAll(universalLinks.links)
        rootPaths.clear()
        rootPaths.addAll(universalLinks.rootPaths)
    }

    fun findLink(path: String?): UniversalLinks.Link? {
        path ?: return null
        return linkMap[cleanPath(path)]
    }

    /**
     * The first root in list order that matches wins. For example, with rootPaths ["/app/"] the
     * path "/app/login" becomes "login", and a path with no matching root is looked up unchanged.
     */
    private fun cleanPath(path: String): String {
        var cleanPath = path
        for (rootPath in rootPaths) {
            if (path.startsWith(rootPath)) {
                cleanPath = path.removePrefix(rootPath)
                break
            }
        }
        return cleanPath
    }
}
