/*
 * Shiro session listener that prints each session's id to standard output when the session starts,
 * stops or expires, keeping no state of its own.
 */
package com.solvitro.urp.listener;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.SessionListener;

public class MySessionListener implements SessionListener {

    @Override
    public void onStart(final Session session) {
        System.out.println("会话创建：" + session.getId());
    }

    @Override
    public void onStop(final Session session) {
        System.out.println("会话停止：" + session.getId());
    }

    @Override
    public void onExpiration(final Session session) {
        System.out.println("会话过期：" + session.getId());
    }

}
