/*
 * Process-wide navigation bus for the group pages. Callers publish a Page through the navigate
 * methods, and subscribers to navigation() receive it. Because the subject is a PublishSubject,
 * only subscribers present at the time of a call see that page; nothing is replayed.
 */
package com.briretix.plasoliveclassandroidsdk.group;

import cn.briretix.data.Group;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class GroupHelper {

	private static volatile GroupHelper instance;
	private PublishSubject<Page> navigation;

	/**
	 * Double-checked locking: the volatile field makes the fully constructed instance visible to
	 * other threads.
	 */
	public static GroupHelper getInstance() {
		if (instance == null) {
			synchronized (GroupHelper.class) {
				if (instance == null) {
					instance = new GroupHelper();
				}
			}
		}
		return instance;
	}

	private GroupHelper() {
		this.navigation = PublishSubject.create();
	}

	public Observable<Page> navigation() {
		return navigation;
	}

	public void navigateToGroupMembers(Group group) {
		navigation.onNext(Page.groupMember(group));
	}

	public void navigateToGroups() {
		navigation.onNext(Page.GROUPS);
	}

	public void navigateToAllMember() {
		navigation.onNext(Page.ALL_MEMBER);
	}

	public void navigateToAllGroupMember() {
		navigation.onNext(Page.ALL_GROUP_MEMBER);
	}

	/**
	 * A page constant plus an optional param. Only group-member pages carry a Group; the others
	 * are shared constants with a null param.
	 */
	public static class Page {
		public final static int PAGE_GROUPS = 0;
		public final static int PAGE_ALL_MEMBER = 1;
		public final static int PAGE_GROUP_MEMBER = 2;
		public final static int PAGE_ALL_GROUP_MEMBER = 3;

		public final static Page GROUPS = new Page(PAGE_GROUPS);
		public final static Page ALL_MEMBER = new Page(PAGE_ALL_MEMBER);
		public final static Page ALL_GROUP_MEMBER = new Page(PAGE_ALL_GROUP_MEMBER);

		public int page;
		public Object param;

		private Page(int page) {
			this(page, null);
		}

		private Page(int page, Object param) {
			this.page = page;
			this.param = param;
		}

		public static Page groupMember(Group group) {
			return new Page(PAGE_GROUP_MEMBER, group);
		}
	}
}
