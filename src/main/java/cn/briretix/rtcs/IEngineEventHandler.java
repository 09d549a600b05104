/*
 * Subscription points for network stats lists and per-uid volume maps, with each subscription
 * ending when the given AutoDispose scope ends.
 */
package cn.briretix.rtcs;

import autodispose2.ScopeProvider;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;
import java.util.Map;

public interface IEngineEventHandler {
    void subscribeNetworkStats(ScopeProvider scopeProvider, Consumer<List<String>> consumer);
    void subscribeVolumeStats(ScopeProvider scopeProvider, Consumer<Map<String, Integer>> consumer);
}
