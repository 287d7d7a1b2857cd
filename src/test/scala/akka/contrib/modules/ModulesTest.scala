/*
 * JUnit tests for the module registry tied to an actor system, using Counting to tally lifecycle
 * calls. Registering a module initializes it and replaces an earlier one of the same class. An
 * explicit or termination-driven shutdown runs once.
 */
package akka.contrib.modules

import akka.actor.ActorSystem
import org.junit.Assert._
import org.junit.Test
import scala.concurrent.Await
import scala.concurrent.duration._

class Counting extends Module {
  var inits, shutdowns = 0
  def initialize(): Unit = inits += 1
  def shutdown(): Unit = shutdowns += 1
}

class ModulesTest {
  def withSystem(f: ActorSystem => Unit): Unit = {
    val system = ActorSystem()
    // Waits for termination even if f throws, so shutdowns have run before later assertions.
    try f(system) finally Await.result(system.terminate(), 10.seconds)
  }

  @Test def registerInitializesAndGetFindsIt(): Unit = withSystem { system =>
    val m, n = new Counting
    Modules(system).register(m).register(n)
    assertEquals(1, m.inits)
    // Registering n, of the same class, shut m down.
    assertEquals(1, m.shutdowns)
    assertSame(n, Modules(system).get[Counting].get)
    // Lookup matches the registered class only, not the Module supertype.
    assertEquals(None, Modules(system).get[Module])
  }

  @Test def shutdownRemovesItOnce(): Unit = {
    val m = new Counting
    withSystem { system =>
      Modules(system).register(m).shutdown[Counting]
      assertEquals(1, m.shutdowns)
      assertEquals(None, Modules(system).get[Counting])
    }
    // Terminating the system did not shut m down again.
    assertEquals(1, m.shutdowns)
  }

  @Test def terminationShutsDownRegistered(): Unit = {
    val m = new Counting
    withSystem(Modules(_).register(m))
    assertEquals(1, m.shutdowns)
  }
}
