/*
 * Stand-in for org.emitdo.domain.NodeType (OpenDOF domain management), which no registry serves.
 * The three kinds of node a domain holds.
 */
package org.emitdo.domain;

public enum NodeType {
    AUTHENTICATION,
    REMOTE_DOMAIN,
    SECURE_GROUP
}
