// Stand-in for the S.O.D.A. query interface the object database answers.
package org.odbms;

import org.openmobileis.common.util.exception.DatabaseException;

public interface Query {
    Constraint constrain(Object o);

    Query descend(String member);

    ObjectSet execute() throws DatabaseException;
}
