/*
 * Keeps a registry of engine creators keyed by provider type, plus one shared engine instance that
 * the plugin and view factory read directly. selectEngine builds the engine from the creator
 * registered for the requested type on first use, and after that only returns it for that same
 * type. releaseEngine tears it down so another type can be selected. Creators must be registered
 * before selectEngine is called.
 */
package cn.briretix.prtcw;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * the engine manager class
 */
public class Engines {

    /**
     * provider : create engine object for plugin user
     */
    public static RtcEngine engine;

    private static final int INVALID_ENGINE_INDEX = -1;
    /**
     * Type of the live engine, or -1 while none exists; compared against later selectEngine
     * requests.
     */
    private static int currentEngineIndex = INVALID_ENGINE_INDEX;
    private static Map<Integer, RtcEngineCreater> engines = new HashMap<Integer, RtcEngineCreater>();

    public static void register(int type, RtcEngineCreater creater) {
        engines.put(type, creater);
    }

    public static RtcEngine selectEngine(String appId, int type, Context context) throws Exception {
        if (engine == null) {
            RtcEngineCreater creater = engines.get(type);
            if (creater != null) {
                try {
                    engine = creater.create(appId, context);
                } catch (Exception e) {
                    throw e;
                }
                // The type is recorded only after create succeeds, so a throwing creator leaves
                // both engine and index unset.
                currentEngineIndex = type;
            } else {
                throw new Exception(String.format("Invalid engine type(%d), make sure it has been already registered.", type));
            }
        } else {
            // An existing engine is never replaced: with a type 2 engine live, selectEngine(...,
            // 3, ...) throws until releaseEngine runs.
            if (currentEngineIndex != type) {
                throw new Exception(String.format("The engine type(%d) is not matching with current engine(%d).Please release engine before selecting new type RtcEngine.", type, currentEngineIndex));
            }
        }
        return engine;
    }

    public static void releaseEngine() {
        if (engine != null) {
            engine.releaseEngine();
            engine = null;
            // Resetting the index lets the next selectEngine accept any registered type.
            currentEngineIndex = INVALID_ENGINE_INDEX;
        }
    }
}
