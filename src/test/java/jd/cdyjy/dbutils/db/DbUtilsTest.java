/*
 * Robolectric tests of DbUtils. One test has two threads create the same table in a fresh
 * database, twenty rounds over. The other saves and reloads an entity whose foreign key points at
 * its own table.
 */
package jd.cdyjy.dbutils.db;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jd.cdyjy.dbutils.db.annotation.Foreign;
import jd.cdyjy.dbutils.db.annotation.Table;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCache;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {
    @Test
    public void twoThreadsCreateOneTableAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        for (int round = 0; round < 20; round++) {
            DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
            // A new database name each round means every round starts with no table, so each round
            // really races on creating it.
            config.setDbName("race" + round);
            DbUtils db = DbUtils.create(config);
            // The barrier releases both tasks together, so the two createTableIfNotExist calls
            // overlap as closely as possible.
            CyclicBarrier start = new CyclicBarrier(2);
            Callable<Void> create = () -> {
                start.await();
                db.createTableIfNotExist(TbCache.class);
                return null;
            };
            for (Future<Void> one : pool.invokeAll(Arrays.asList(create, create))) {
                // get rethrows a failure from either task wrapped in ExecutionException, which
                // fails the test.
                one.get();
            }
        }
        pool.shutdown();
    }

    @Table(name = "node")
    public static class Node {
        public int id;
        @Foreign(column = "parentId", foreign = "id")
        public Node parent;
    }

    @Test
    public void entityLinkedToItsOwnTableSavesAndLoads() throws Exception {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
        config.setDbName("tree");
        DbUtils db = DbUtils.create(config);
        Node root = new Node();
        // The test relies on saveBindingId writing the generated id back into root.id, so that
        // leaf's parentId can store it.
        db.saveBindingId(root);
        Node leaf = new Node();
        leaf.parent = root;
        db.saveBindingId(leaf);
        // Passes only if the loaded leaf's parent is filled from the parentId column with root's
        // id.
        assertEquals(root.id, db.findById(Node.class, leaf.id).parent.id);
    }
}
