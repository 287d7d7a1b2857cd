/*
 * Registers one Greeter with a new actor system, greets each argument through it, then terminates.
 */
package akka.contrib.modules

import akka.actor.ActorSystem

class Greeter extends Module {
  def initialize(): Unit = println("initialize")
  def shutdown(): Unit = println("shutdown")
  def greet(name: String): Unit = println(s"Hello, $name")
}

object Example {
  def main(args: Array[String]): Unit = {
    val system = ActorSystem()
    // The prefix of greet is evaluated once, so a single Greeter is registered, even with no
    // arguments.
    args.foreach(Modules(system).register(new Greeter).get[Greeter].get.greet)
    system.terminate()
  }
}
